#!/usr/bin/env bash
# Compiles the binder interfaces (every .aidl under src/main/aidl) to Java with Debian's aidl, as a
# Gradle build would. Files that only declare a parcelable (android/os/Bundle.aidl, ...) produce no
# output; they are on the include path for the interfaces that use them.
# usage: aidl.sh <src/main/aidl> <output dir>
set -euo pipefail
src=$1; out=$2
stamp=$out/.stamp
[ -d "$src" ] || exit 0
# up to date: no .aidl newer than the last run, and none added or removed since
list=$(cd "$src" && find . -name '*.aidl' | sort)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$list" ] && [ -z "$(find "$src" -name '*.aidl' -newer "$stamp")" ]; then
  exit 0
fi
rm -rf "$out"; mkdir -p "$out"
find "$src" -name '*.aidl' | sort | while IFS= read -r f; do
  grep -Eq '^[[:space:]]*(oneway[[:space:]]+)?interface[[:space:]]' "$f" || continue
  aidl --lang=java -I"$src" -o"$out" "$f"
done
printf '%s' "$list" > "$stamp"
