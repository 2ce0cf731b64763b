// Stand-in of the app's server (stubs/server): dynamics, articles, evaluations, collections, search, ads (P3).
package appserver;

final class CommunityApi {

    private CommunityApi() {
    }

    static void register() {
    }
}
