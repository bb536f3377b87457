#!/usr/bin/env bash
# Android pre-step for a Maven build without the Android SDK / Gradle.
# Called by exec-maven-plugin in the generate-sources phase (see pom.xml); runnable by hand too:
#   bash build/android-prepare.sh <basedir>
#
# Inputs (written by maven-dependency-plugin:build-classpath in the initialize phase):
#   target/android/aar-main.txt  class path (':'-separated) of compile+runtime scope AARs, Maven order
#   target/android/aar-all.txt   the same for all scopes (test included)
# Outputs:
#   target/android/aars/NNN-name/   each AAR unzipped (res/, AndroidManifest.xml, classes.jar ...)
#   target/classes/                 classes.jar + libs/*.jar of every main AAR, exploded
#   target/test-classes/            classes.jar + libs/*.jar of test-only AARs (androidx.test:monitor ...)
#   target/generated-sources/aapt/  R.java for the app package and every AAR package
#   target/android/resources.ap_    binary resource APK (resources.arsc + compiled XML + manifest)
#   target/test-classes/com/android/tools/test_config.properties   read by Robolectric
set -euo pipefail

BASEDIR="$(cd "${1:-.}" && pwd)"
APP_PACKAGE="${APP_PACKAGE:-com.normevik}"
# R classes the code reads under other packages than the app's (no AAR brings them)
OWN_PACKAGES=(com.guigo.guigotvbox com.bitmovin.player)
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"

T="$BASEDIR/target"
A="$T/android"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
GEN="$T/generated-sources/aapt"
APK="$A/resources.ap_"
CONFIG_DIR="$T/test-classes/com/android/tools"

command -v "$AAPT" >/dev/null || { echo "android-prepare: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-prepare: unzip not found: apt-get install unzip" >&2; exit 1; }

split() { tr ':' '\n' < "$1" | grep -E '\.aar$' || true; }
mapfile -t MAIN < <(split "$A/aar-main.txt")
mapfile -t ALL < <(split "$A/aar-all.txt")

rm -rf "$A/aars" "$GEN"
mkdir -p "$A/aars" "$GEN" "$T/classes" "$T/test-classes" "$CONFIG_DIR"

# Explode the jars of one unpacked AAR into a class directory.
explode() { # <unpacked aar dir> <dest>
  local d="$1" dest="$2" j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$dest"
  done
  rm -f "$dest/module-info.class"
}

# aapt (v1, Debian) is stricter than the aapt2 the AARs were built for. Patch the unpacked copies:
#  - <id name="x"/>                      -> <item type="id" name="x"/>   (aapt1 knows no <id> tag)
#  - <attr format="..." name="android:y"/> -> <attr name="android:y"/>   (aapt1: "already been defined")
#  - "@id/z" in layouts etc. -> "@+id/z"  (aapt1 rejects forward references to ids declared later)
#  - drawables with inline <aapt:attr> (material's avd_show/hide_password) -> an empty <shape/>
patch_res() { # <res dir>
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr ([^>]*)format="[^"]*"([^>]*name="android:[^"]+")#<attr \1\2#g' \
    -e 's#<attr ([^>]*name="android:[^"]+"[^>]*) format="[^"]*"#<attr \1#g'
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  grep -rl 'aapt:attr' "$1" | while read -r f; do
    printf '<?xml version="1.0" encoding="utf-8"?>\n<shape xmlns:android="http://schemas.android.com/apk/res/android"/>\n' > "$f"
  done || true
}

declare -A IS_MAIN=()
for f in "${MAIN[@]}"; do IS_MAIN["$f"]=1; done

RES_ARGS=()
PACKAGES=()
i=0
for f in "${ALL[@]}"; do
  i=$((i + 1))
  name="$(printf '%03d' "$i")-$(basename "$f" .aar)"
  d="$A/aars/$name"
  unzip -qo "$f" -d "$d"
  if [ -n "${IS_MAIN[$f]:-}" ]; then
    explode "$d" "$T/classes"
    # Resources of main-scope AARs only, in Maven's (dependents-first) order: first -S wins.
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      patch_res "$d/res"
      RES_ARGS+=(-S "$d/res")
    fi
    pkg="$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PACKAGES+=("$pkg")
  else
    explode "$d" "$T/test-classes"
  fi
done

EXTRA="$(printf '%s\n' "${PACKAGES[@]}" "${OWN_PACKAGES[@]}" | sort -u | paste -sd: -)"
ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")

AAPT_CMD=("$AAPT" package -f -m --auto-add-overlay --no-crunch
  -M "$MANIFEST"
  -I "$FRAMEWORK_RES"
  -S "$APP_RES" "${RES_ARGS[@]}"
  "${ASSET_ARGS[@]}"
  -J "$GEN"
  --extra-packages "$EXTRA"
  -F "$APK")
printf '%q ' "${AAPT_CMD[@]}" > "$A/aapt-command.txt"; echo >> "$A/aapt-command.txt"
"${AAPT_CMD[@]}"

cat > "$CONFIG_DIR/test_config.properties" <<EOF
# written by build/android-prepare.sh; Robolectric 4.18.1 (DefaultManifestFactory) reads these three keys
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
echo "android-prepare: ${#ALL[@]} AARs (${#MAIN[@]} main), $(find "$GEN" -name R.java | wc -l) R.java files, $APK"
