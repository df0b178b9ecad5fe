#!/bin/sh
# Unpacks the AARs into the class folders and makes R and the resource table with Debian's aapt.
set -e
T=${1:-target}
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes"
for a in "$T"/aar/*.aar; do d=${a%.aar}; unzip -qo "$a" -d "$d"; unzip -qo "$d/classes.jar" -d "$T/classes"; done
unzip -qo "$T/aar-test/monitor.aar" classes.jar -d "$T/aar-test" && unzip -qo "$T/aar-test/classes.jar" -d "$T/test-classes"
aapt package -f -m --auto-add-overlay --extra-packages com.viewpagerindicator:android.support.v7.appcompat \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" -M src/main/AndroidManifest.xml -S src/main/res \
  -S "$T/aar/library/res" -S "$T/aar/appcompat-v7/res" -S "$T/aar/support-compat/res" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk
