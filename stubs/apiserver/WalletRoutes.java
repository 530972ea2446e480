// Stand-in for the app's backend (API server stand-in): routes of the wallet area
// (finance/front/*, agent/front/*).
package apiserver;

public final class WalletRoutes {

    private WalletRoutes() {
    }

    public static void register(Routes routes) {
        // No wallet routes yet; each is added with routes.add("<path under the base>", route).
    }
}
