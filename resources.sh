#!/usr/bin/env bash
# Does the Android build steps that Maven can't, for `mvn test` (see pom.xml): unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class path, compiles their
# resources and the app's with Debian's aapt2, links them into target/resources.apk (Robolectric
# loads it, see test_config.properties) and writes the libraries' R classes. The committed
# src/main/java/ch/fab/countdown/R.java stays the app's R: aapt2's own is deleted.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/res $t/generated-sources/r
mkdir -p $t/res $t/classes $t/test-classes $t/generated-sources/r
overlays=() packages=()
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/res/$name
    unzip -qo "$aar" -d "$dir"
    classes=$t/classes
    [[ $name == androidx.test* ]] && classes=$t/test-classes # Robolectric brings these
    unzip -qo "$dir/classes.jar" -d $classes
    if [ -d "$dir/res" ]; then
        aapt2 compile --dir "$dir/res" -o "$dir.zip"
        overlays+=(-R "$dir.zip")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt2 compile --dir src/main/res -o $t/res/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay "${overlays[@]}" -R $t/res/app.zip \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" --java $t/generated-sources/r -o $t/resources.apk
rm $t/generated-sources/r/ch/fab/countdown/R.java
