// Stand-in of the app's server (stubs/server): inquiries and medical cases (P2).
package appserver;

final class InquiryApi {

    private InquiryApi() {
    }

    static void register() {
    }
}
