#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar into the
# classpath (Robolectric's androidx.test ones too: it needs them there), compiles src/main/res with
# their resources by Debian's aapt into the apk that Robolectric reads, writes the libraries' R
# classes, and makes the server replacement's certificate (stubs/server/ApiServer.java).
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/classes $t/generated-sources/r $t/aar-x
res=()
packages=()
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        # 11: nothing matched an exclusion
        [ ! -f "$jar" ] || unzip -qqo "$jar" -x 'META-INF/*' module-info.class -d $t/classes 2>/dev/null || [ $? = 11 ]
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml)")
    [ -d "$d"/res ] || continue
    # Rewrites of what aapt v1 rejects in the libraries' resources
    find "$d"/res -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" \(name="android:\)/<attr \1/g' {} +
    find "$d"/res -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d"/res)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
# The committed R classes keep their ids
rm $t/generated-sources/r/com/jallarex/livetv/R.java $t/generated-sources/r/androidx/recyclerview/R.java
rm -f $t/server.p12
keytool -genkeypair -keystore $t/server.p12 -storepass changeit -alias server -keyalg RSA -validity 3650 \
    -dname CN=api-host.example -ext SAN=dns:api-host.example,dns:appserver.example 2>/dev/null
