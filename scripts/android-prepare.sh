#!/bin/sh
# Unpacks the AARs that Maven copied into $1/aar, puts their classes into $1/classes,
# and runs aapt over the app's and the AARs' resources: R.java for every package, and $1/resources.ap_.
set -e
T="$(cd "$1" && pwd)"
AAR="$T/aar"
mkdir -p "$T/classes" "$T/generated-sources/r"
RES_ARGS=""
PKGS=""
for a in "$AAR"/*.aar; do
  d="${a%.aar}"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  fi
  if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && unzip -q -o "$d/classes.jar"); fi
  if [ -d "$d/res" ]; then RES_ARGS="$RES_ARGS -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  PKGS="$PKGS:$p"
done
# AARs of the tests (Robolectric's androidx.test): their classes go beside the test classes
mkdir -p "$T/test-classes"
for a in "$AAR"-test/*.aar; do
  [ -f "$a" ] || continue
  (cd "$T/test-classes" && unzip -q -o -j "$a" classes.jar -d "$AAR-test/tmp" && unzip -q -o "$AAR-test/tmp/classes.jar" && rm -f "$AAR-test/tmp/classes.jar")
done
# R packages that the code imports and that the first commit does not hold
PKGS="$PKGS:atlas.moses:atlas.moses.external:com.selritec.cache:com.sellelia.aar.applock:org.galvalor.notification.box:org.galvalor.stark.interstitial.comb:org.welberia.callshow:org.welberia.appexit"
PKGS="${PKGS#:}"
ASSETS=""
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
