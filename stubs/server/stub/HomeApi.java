package stub;

/** Endpoints of the app backend: see install. */
class HomeApi {
	static void install(AppBackend backend) {
	}
}
