// Stand-in of the app's server (stubs/server): the home tabs (P1): version check, message counts, recommendations, the user's own info.
package appserver;

final class HomeApi {

    private HomeApi() {
    }

    static void register() {
    }
}
