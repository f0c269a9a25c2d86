package stub;

/** Endpoints of the app backend: see install. */
class QuickPayApi {
	static void install(AppBackend backend) {
	}
}
