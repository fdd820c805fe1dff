#!/bin/bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aars and target/test-aars,
# puts their classes into target/classes (target/test-classes for the test ones), and runs Debian's aapt
# over the app's and the AARs' resources: R for the app and every AAR package, and target/resources.ap_
# for Robolectric. Usage: android-res.sh <target dir>
set -e
cd "$1"
base=$(cd .. && pwd)
for a in aars/*.aar test-aars/*.aar; do
    rm -rf "${a%.aar}" && mkdir -p "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}"
done
mkdir -p classes test-classes generated-sources/r
for j in aars/*/classes.jar aars/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*'
done
for j in test-aars/*/classes.jar; do
    unzip -qo "$j" -d test-classes -x 'META-INF/*'
done
res=()
packages=""
for d in aars/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J generated-sources/r -F resources.ap_
