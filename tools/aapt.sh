#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, puts their classes on the class
# paths, makes R for the app and every library package with Debian's aapt, and writes the
# resource APK and the config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
RES=()
PKGS=()
for scope in main test; do
    dest="$T/classes"
    [ "$scope" = test ] && dest="$T/test-classes"
    for aar in "$T/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        [ "$scope" = test ] && [ -e "$T/aar/main/$(basename "$aar")" ] && continue
        d="$T/aar/x/$(basename "$aar" .aar)"
        mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
        done
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            # aapt v1 does not know some aapt2-only syntax: rewrite the unpacked copies.
            perl -0pi -e 's/<id name=("[^"]*")\s*\/>/<item type="id" name=$1\/>/g;
                s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
                s/<attr format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g;
                s/<dimen name=("[^"]*")>([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name=$1>$2<\/item>/g' \
                $(find "$d/res" -path '*/values*' -name '*.xml')
            find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
            perl -e '
                my %m; my @f = @ARGV;
                for (@f) { local $/; open my $h, "<", $_; my $s = <$h>; $m{$1} = $2 while $s =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g }
                exit unless %m;
                for (@f) { local $/; open my $h, "<", $_; my $s = <$h>; close $h; my $o = $s;
                    $s =~ s/\s*<macro name="[^"]+">[^<]*<\/macro>//g; $s =~ s/\@macro\/([\w.]+)/$m{$1}/g;
                    if ($s ne $o) { open $h, ">", $_; print $h $s } }' $(find "$d/res" -name '*.xml')
            RES+=(-S "$d/res")
            PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
IFS=: eval 'EXTRA="${PKGS[*]}"'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I "$T/aar/android-all-14.jar" -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
    -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=ru.norrelin.tauditmobile
PROPS
