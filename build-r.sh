#!/usr/bin/env bash
# Build step run by pom.xml. "build-r.sh FRAMEWORK_APK AAR...": unpacks each support library AAR,
# puts the classes of its jars into target/classes, and has Debian's aapt make R (the app's and
# each AAR package's) and target/app.ap_, the resource package that Robolectric loads.
# "build-r.sh --test AAR...": puts the classes of test-only AARs into target/test-classes.
set -euo pipefail
unpack() { # AAR CLASSES_DIR
  dir=target/aar/$(basename "$1" .aar)
  rm -rf "$dir"; mkdir -p "$dir" "$2"
  (cd "$dir" && jar xf "$1")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$2" && jar xf "$OLDPWD/$jar"); fi
  done
}
if [ "$1" = --test ]; then
  shift
  for aar in "$@"; do unpack "$aar" target/test-classes; done
  exit 0
fi
framework=$1; shift
mkdir -p target/generated-sources/r
res=() packages=()
for aar in "$@"; do
  unpack "$aar" target/classes
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/app.ap_
