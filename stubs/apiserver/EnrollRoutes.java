// Stand-in for the app's backend (API server stand-in): routes of the enrolment area
// (sign-ups and interviews: sso/signUp/*, sso/entRecruitApply/*, labour/enterpriseStaff/*).
package apiserver;

public final class EnrollRoutes {

    private EnrollRoutes() {
    }

    public static void register(Routes routes) {
        // No enrolment routes yet; each is added with routes.add("<path under the base>", route).
    }
}
