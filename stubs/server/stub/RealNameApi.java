package stub;

/** Endpoints of the app backend: see install. */
class RealNameApi {
	static void install(AppBackend backend) {
	}
}
