// Stand-in for the app's backend (API server stand-in): routes of the jobs area
// (jobs, companies, dictionaries, areas: labour/*, sso/entRecruit/*, dict/*).
package apiserver;

public final class JobsRoutes {

    private JobsRoutes() {
    }

    public static void register(Routes routes) {
        // No jobs routes yet; each is added with routes.add("<path under the base>", route).
    }
}
