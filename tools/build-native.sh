#!/usr/bin/env bash
# Build step run by Maven (generate-resources): links the app's resources with aapt2, their ids
# pinned to the committed R.java, and builds the native streaming library stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/native" "$out/test-classes/com/android/tools"

# One line "com.telvelia.viewer:TYPE/NAME = 0xVALUE" for each id of R.java but styleable.
awk '/public static final class/ { type = $5 }
     type != "styleable" && /public static final int [A-Za-z0-9_]+ *= *[0-9]+;/ {
       gsub(/[;=]/, " "); printf "com.telvelia.viewer:%s/%s = 0x%08x\n", type, $5, $6 }' \
  src/main/java/com/telvelia/viewer/R.java > "$out/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link -o "$out/app.apk" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --stable-ids "$out/stable-ids.txt" "$out/res.zip"

# Robolectric reads the linked resources and the manifest from here.
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$out/app.apk" \
  "$PWD/src/main/AndroidManifest.xml" > "$out/test-classes/com/android/tools/test_config.properties"

java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$out/native/libTelveliaSDK-JNI.so" stubs/jni/TelveliaSDK-JNI.c
