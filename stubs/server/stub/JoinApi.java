package stub;

/** Endpoints of the app backend: see install. */
class JoinApi {
	static void install(AppBackend backend) {
	}
}
