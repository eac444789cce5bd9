#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes onto the class path, res for aapt),
# then runs Debian's aapt to make R and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res_args=()
packages=com.alvefen.phantom.android:com.alvefen.phantom.android.api
# co.dift.ui (a swipe library that is not served; stand-in in stubs/) reads its ids from its own R
packages="$packages:co.dift.ui"
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  out=$T/classes
  case "$name" in androidx.test.*) out=$T/test-classes ;; esac
  if [ ! -e "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      rc=0; unzip -qqo "$jar" -d "$out" || rc=$?
      [ $rc -le 1 ] || [ $rc -eq 11 ]   # 1: a warning (an empty jar), 11: nothing left to unzip
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
# apklibs copied by maven-dependency-plugin to target/apklibs/<package>.apklib: unzipped to
# target/apklib/<package> (src/ is a source root in pom.xml); their res and R package go to aapt
for lib in $T/apklibs/*.apklib; do
  [ -f "$lib" ] || continue
  dir=$T/apklib/$(basename "$lib" .apklib)
  if [ ! -e "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    # IcsLinearLayout (and the two indicators built on it) do not compile against API 35's LinearLayout
    # (a private method that is now protected there); the app uses none of them
    unzip -qo "$lib" 'src/*' 'res/*' AndroidManifest.xml -d "$dir" \
      -x '*/IcsLinearLayout.java' '*/TabPageIndicator.java' '*/IconPageIndicator.java'
    touch "$dir/.done"
  fi
done
for dir in $T/apklib/*/; do
  [ -d "$dir/res" ] || continue
  res_args+=(-S "${dir%/}/res")
  packages="$packages:$(basename "$dir")"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$packages" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.alvefen.phantom
PROPS
