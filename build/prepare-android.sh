#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here: each AAR's classes go into target/classes,
# each AAR's res/ and the app's src/main/res are compiled and linked by Debian's aapt2 into
# target/resources.ap_, which also writes R.java for the app and for every library package, and
# Robolectric is pointed at the linked resources and the manifest.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target FLAT=target/flat GEN=target/generated-sources/r
rm -rf "$FLAT" "$GEN"
mkdir -p "$FLAT" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
packages=() overlays=()
for file in "$T"/aar/*.aar; do
  name=$(basename "$file" .aar) aar="$T/aar/$name/"
  rm -rf "$aar" && unzip -qqo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -n "$(ls -A "$aar"res 2>/dev/null)" ]; then
    aapt2 compile --dir "$aar"res -o "$FLAT/$name.zip"
    overlays+=(-R "$FLAT/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
  fi
done
rm -f "$T"/classes/META-INF/*.SF "$T"/classes/META-INF/*.RSA "$T"/classes/META-INF/*.DSA
aapt2 compile --dir src/main/res -o "$FLAT/app.zip"
aapt2 link -o "$T/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --java "$GEN" --auto-add-overlay \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  "${overlays[@]}" "$FLAT/app.zip"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
