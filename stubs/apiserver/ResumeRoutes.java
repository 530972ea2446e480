// Stand-in for the app's backend (API server stand-in): routes of the resume area
// (resume and profile: sso/resume/*, sso/workers/info, person/workers/*).
package apiserver;

public final class ResumeRoutes {

    private ResumeRoutes() {
    }

    public static void register(Routes routes) {
        // No resume routes yet; each is added with routes.add("<path under the base>", route).
    }
}
