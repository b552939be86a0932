#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied, puts the classes of the main ones into
# target/classes (test-only ones into target/test-aar-classes) and makes R with Debian's aapt.
# $1: folder of the copied AARs (main/ and all/), $2: target folder.
set -e
AAR=$(cd "$1" && pwd); mkdir -p "$2"; T=$(cd "$2" && pwd)
rm -rf "$T/aar-unpacked"
mkdir -p "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r" "$T/aar-unpacked"
RES=""; PKGS=""
for f in "$AAR"/all/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar-unpacked/$n"
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$f")
  if [ -f "$AAR/main/$n.aar" ]; then out="$T/classes"; else out="$T/test-aar-classes"; fi
  if [ -f "$d/classes.jar" ]; then (cd "$out" && unzip -qo "$d/classes.jar"); fi
  if [ "$out" = "$T/classes" ] && [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS${PKGS:+:}$p"
  fi
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res $RES -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -F "$T/resources.ap_"
