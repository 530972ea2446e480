// Stand-in for the app's backend (API server stand-in): routes of the service area
// (collections, trips, chat groups: person/collect/*, person/tripInfo/*, labour/entGroup/*).
package apiserver;

public final class ServiceRoutes {

    private ServiceRoutes() {
    }

    public static void register(Routes routes) {
        // No service routes yet; each is added with routes.add("<path under the base>", route).
    }
}
