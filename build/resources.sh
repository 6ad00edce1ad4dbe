#!/usr/bin/env bash
# Links the app's resources with the AARs' ones through Debian's aapt2, against Debian's framework-res.apk.
# usage: resources.sh TOP_DIR AAR_DIR OUT_DIR TEST_CLASSES_DIR
# Makes OUT_DIR/app.apk (resources, manifest, the app's and the AARs' assets, merged in OUT_DIR/assets), OUT_DIR/gen (the R classes of the AAR packages; the project's
# own R.java files stay the R classes it compiles, their ids kept through --stable-ids) and the
# com/android/tools/test_config.properties through which Robolectric loads the apk.
set -euo pipefail
top=$(cd "$1" && pwd); aars=$2; out=$3; testclasses=$4
pkg=com.brabeto.octopusframework
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out"; mkdir -p "$out/flat" "$out/gen" "$out/exploded" "$out/assets"

extra=()
for aar in "$aars"/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/exploded/$name"
  unzip -q -o "$aar" 'res/*' 'assets/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$out/assets/"
  lib_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip"
  fi
  # the project's own R.java (androidx.lifecycle.extensions among them) stays; the others come from aapt2
  if [ -n "$lib_pkg" ] && [ ! -f "$top/src/main/java/${lib_pkg//.//}/R.java" ]; then extra+=("$lib_pkg"); fi
done

link=(aapt2 link -I "$framework" --manifest "$top/src/main/AndroidManifest.xml" --auto-add-overlay
      --stable-ids "$out/ids.txt" --java "$out/gen" -o "$out/app.apk")
python3 "$top/build/stable_ids.py" "$pkg" "$out/ids.txt" $(find "$top/src/main/java" -name R.java)
for zip in "$out"/flat/*.zip; do link+=(-R "$zip"); done
if [ -d "$top/src/main/res" ]; then
  aapt2 compile --dir "$top/src/main/res" -o "$out/app-res.zip"
  link+=(-R "$out/app-res.zip")
fi
[ -d "$top/src/main/assets" ] && cp -r "$top/src/main/assets/." "$out/assets/"
link+=(-A "$out/assets")
[ ${#extra[@]} -gt 0 ] && link+=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
"${link[@]}"
rm -f "$out/gen/${pkg//.//}/R.java"

mkdir -p "$testclasses/com/android/tools"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/app.apk
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_custom_package=$pkg
PROPS
