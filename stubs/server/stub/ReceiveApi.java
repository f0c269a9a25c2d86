package stub;

/** Endpoints of the app backend: see install. */
class ReceiveApi {
	static void install(AppBackend backend) {
	}
}
