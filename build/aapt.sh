#!/bin/bash
# Unpacks the AAR libraries onto the class paths and runs Debian's aapt to make R and the
# resource apk that Robolectric loads, and makes the run's trust store: the JDK's certificates
# and the server stand-in's. Usage: build/aapt.sh <framework-res.apk> <java.home>
set -e
FRAMEWORK="$1"
JAVA_HOME="$2"
T=target
rm -rf $T/unpacked && mkdir -p $T/unpacked $T/classes $T/test-classes $T/generated-sources/r
RES_ARGS=()
PACKAGES=()
for aar in $T/aars/*.aar $T/test-aars/*.aar; do
    name=$(basename "$aar" .aar)
    case "$aar" in
        $T/test-aars/*) [ -f "$T/aars/$name.aar" ] && continue; dest=$T/test-classes ;;
        *) dest=$T/classes ;;
    esac
    dir=$T/unpacked/$name
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    [ "$dest" = "$T/test-classes" ] && continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Forms that aapt v1 refuses, rewritten in the unpacked copy.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$pkg")
    fi
done
rm -rf $T/classes/META-INF/*.kotlin_module $T/classes/META-INF/*.version
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets -0 '' \
    -I "$FRAMEWORK" -F $T/resources.ap_ -J $T/generated-sources/r --extra-packages "$EXTRA"

rm -f $T/trust.p12 $T/stub.crt
keytool -importkeystore -noprompt -srckeystore "$JAVA_HOME/lib/security/cacerts" -srcstorepass changeit \
    -destkeystore $T/trust.p12 -deststoretype PKCS12 -deststorepass changeit >/dev/null 2>&1
keytool -exportcert -alias stub -keystore stubs/server/server.p12 -storepass stubpass -file $T/stub.crt >/dev/null
keytool -importcert -noprompt -alias stub -file $T/stub.crt -keystore $T/trust.p12 -storepass changeit >/dev/null
