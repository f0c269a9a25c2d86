package stub;

/** Endpoints of the app backend: see install. */
class RecordsApi {
	static void install(AppBackend backend) {
	}
}
