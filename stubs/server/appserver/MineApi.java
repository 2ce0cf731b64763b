// Stand-in of the app's server (stubs/server): account, profile, health, courses and books, payments, withdrawals, settings (P6).
package appserver;

final class MineApi {

    private MineApi() {
    }

    static void register() {
    }
}
