/* Stand-in for one of the native libraries of the missing core that LoadLibraryTask loads by name.
 * Every JNI symbol of the stand-in lives in libwemeet_base.so (core/); this library holds none. */
typedef int stub_empty_library;
