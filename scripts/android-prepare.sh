#!/usr/bin/env bash
# Puts the AARs' classes on the class path (target/classes), links the app's and the AARs' resources
# with Debian's aapt into R sources and a resource package, and tells Robolectric where they are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
work=$target/aar
mkdir -p "$target/classes" "$gen" "$work"

if ! cmp -s "$target/aars.txt" "$work/aars.txt"; then
  rm -rf "$work" && mkdir -p "$work"
  tr ':' '\n' < "$target/aars.txt" | while read -r aar; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$work/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
      # aapt 1 with API 29 takes neither aapt2's <id/> form, android:lStar nor v30+ folders
      rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v[4-9][0-9]*
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*values*' -exec sed -i -E -e 's#android:lStar="[^"]*"##g' {} +
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 > "$dir/package"
    fi
  done
  cp "$target/aars.txt" "$work/aars.txt"
fi
# Kotlin finds the AARs' top-level functions (lifecycleScope, isVisible, coil's load) through their module files
for jar in "$work"/*/classes.jar; do unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true; done

args=() packages=()
for dir in "$work"/*/; do
  if [ -s "$dir/package" ]; then
    args+=(-S "$dir/res")
    packages+=("$(cat "$dir/package")")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=pl.evrevik.app
PROPS
