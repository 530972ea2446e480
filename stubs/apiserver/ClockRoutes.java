// Stand-in for the app's backend (API server stand-in): routes of the clock-in area
// (labour/frontClock/*).
package apiserver;

public final class ClockRoutes {

    private ClockRoutes() {
    }

    public static void register(Routes routes) {
        // No clock-in routes yet; each is added with routes.add("<path under the base>", route).
    }
}
