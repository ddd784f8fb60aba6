#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path, makes R with Debian's aapt, writes Robolectric's
# test_config.properties and the self-signed certificate of the server stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res_args=(); pkgs=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aar/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; fi
  # androidx AARs (Robolectric's androidx.test, and androidx.core for folding-cell) are only run:
  # their classes go on the run class path, and their resources stay out of R.
  case "$name" in androidx.*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
  done
  [ "$out" = $t/classes ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$extra"
# The first commit holds the Manifest class that aapt would write; keep that one.
rm -f $t/generated-sources/r/com/welvarex/victoglobal/Manifest.java
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.welvarex.victoglobal
PROPS
# The server stand-in's key, and a trust store of the JDK's authorities plus its certificate.
if [ ! -f $t/stub-server.jks ]; then
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=dns:localhost,ip:127.0.0.1 -keystore $t/stub-server.jks -storepass changeit -keypass changeit
  keytool -exportcert -alias server -keystore $t/stub-server.jks -storepass changeit -file $t/stub-server.cer
  keytool -importkeystore -srckeystore "$(dirname "$(dirname "$(readlink -f "$(which java)")")")/lib/security/cacerts" \
    -srcstorepass changeit -destkeystore $t/trust.jks -deststorepass changeit -noprompt >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub-server -file $t/stub-server.cer -keystore $t/trust.jks -storepass changeit
fi
