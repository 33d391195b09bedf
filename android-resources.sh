#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes go to target/classes, or
# target/test-classes for test ones) and makes R.java and the resource package with Debian's aapt.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
cd "$1" && t=$(pwd)
res=(); pkgs=()
for scope in main test; do
  out=classes; [ $scope = test ] && out=test-classes
  mkdir -p $out
  for aar in aars/$scope/*.aar; do
    dir=aars/unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir" && (cd "$dir" && jar xf "$t/$aar")
    [ -f "$dir/classes.jar" ] && (cd $out && jar xf "../$dir/classes.jar")
    [ $scope = main ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
done
mkdir -p generated-sources/r
aapt package -f -m -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F kit.ap_
