// Stand-in of the app's server (stubs/server): training programs, exercise, action videos (P4).
package appserver;

final class TrainingApi {

    private TrainingApi() {
    }

    static void register() {
    }
}
