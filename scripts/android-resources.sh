#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes where javac and
# Surefire look, compiles the app's and the libraries' resources with Debian's aapt into
# R.java and a resources apk, and writes Robolectric's test_config.properties.
# Usage (from pom.xml, in generate-resources): scripts/android-resources.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
target=target
unzipped=$target/aar/unzipped
android=$target/android
mkdir -p "$unzipped" "$android/assets" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=() packages=()
for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unzipped/$name
    unzip -q -o "$aar" -d "$dir"
    # Test-only AARs (Robolectric's androidx.test ones) go to the test classes alone.
    if [ -e "$target/aar/main/$name.aar" ]; then classes=$target/classes; else classes=$target/test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ "$classes" = "$target/classes" ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 knows no <id name="x"/> shorthand.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$android/assets/"
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$android/assets/"

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -A "$android/assets" -J "$target/generated-sources/r" -F "$android/resources.ap_"

base=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/$android/assets
android_resource_apk=$base/$android/resources.ap_
android_custom_package=com.nornelin.realking
PROPS
