#!/usr/bin/env bash
# Builds the stand-in of the native core (stubs/native) with gcc against the JDK's JNI headers, for the
# machine's own architecture, under the library names that the app loads:
#   libwemeet_base.so  every JNI native of the app, and the test hooks (stubs/native/core/*.c)
#   libsdk-logger.so   calendarwork's LogWriter.log (stubs/native/sdk_logger.c); LoggerHolder loads it
#   lib<name>.so       the other libraries that LoadLibraryTask loads; they hold no symbols of their own
# usage: native.sh <stubs/native> <output dir> <java.home>
set -euo pipefail
shopt -s nullglob
src=$1; out=$2; jdk=$3
mkdir -p "$out"
cflags=(-std=gnu11 -shared -fPIC -O1 -g -Wall -I"$jdk/include" -I"$jdk/include/linux" -I"$src/core")
build() { # <library> <sources...>
  local lib=$out/lib$1.so; shift
  local newer=0 f
  [ -f "$lib" ] || newer=1
  for f in "$@" "$src"/core/*.h; do [ -f "$f" ] && [ "$f" -nt "$lib" ] && newer=1; done
  [ $newer = 0 ] || gcc "${cflags[@]}" -o "$lib" "$@" -lpthread
}
core=("$src"/core/*.c)
build wemeet_base "${core[@]:-$src/empty.c}"
build sdk-logger "$src/sdk_logger.c"
for name in wemeet_plugins wemeet_sdk wemeet_framework wecalendar_module_api wemeet_app_sdk; do
  build "$name" "$src/empty.c"
done
