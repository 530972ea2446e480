// Stand-in for the app's backend (API server stand-in): routes of the circle area
// (forum topics and replies: bbs/*).
package apiserver;

public final class CircleRoutes {

    private CircleRoutes() {
    }

    public static void register(Routes routes) {
        // No circle routes yet; each is added with routes.add("<path under the base>", route).
    }
}
