#!/bin/bash
# Android steps of the Maven build (run by maven-antrun-plugin in generate-sources):
#  1. unzip every AAR copied by maven-dependency-plugin into its own folder under $AAR_DIR, and
#     rewrite aapt2-only syntax in its res/values (aar-res-fix.py);
#  2. unzip each AAR's classes.jar and libs/*.jar into $CLASSES_DIR (test-scoped AARs: into
#     $TEST_CLASSES_DIR), which puts them on javac's and surefire's class paths;
#  3. compile the app's res together with every AAR's res/ with Debian's aapt (v1), linked against
#     Debian's framework-res.apk (API 29), writing R.java for $APP_PACKAGE and, through
#     --extra-packages, for every library package into $R_DIR, and the resources apk $RES_APK
#     that Robolectric loads (binary resources mode), with the app's assets.
# Needs: apt-get install aapt android-framework-res (unzip and python3 are in the base image).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

unpack() {  # $1 folder of .aar files (repository layout), $2 unpack root, $3 classes dir
  [ -d "$1" ] || return 0
  mkdir -p "$3"
  find "$1" -name '*.aar' | sort | while IFS= read -r aar; do
    rel=${aar#"$1"/}; dir="$2/${rel%.aar}"
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d "$3" -x 'META-INF/*' 2>/dev/null   # (no META-INF: a harmless "caution")
      done
      [ -d "$dir/res" ] && python3 "$here/aar-res-fix.py" "$dir/res"
      touch "$dir/.unpacked"
    fi
  done
}
unpack "$AAR_FILES" "$AAR_DIR" "$CLASSES_DIR"
unpack "$TEST_AAR_FILES" "$AAR_DIR-test" "$TEST_CLASSES_DIR"

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
res_args=(-S "$APP_RES")          # the app's res first: on a clash the first -S wins
packages=()
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  pkg=$(tr '\n' ' ' < "$manifest" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done < <(find "$AAR_DIR" -name AndroidManifest.xml -not -path '*/aapt/*' | sort)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$RES_APK")"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${asset_args[@]}" \
  -J "$R_DIR" --extra-packages "$extra" -F "$RES_APK"
