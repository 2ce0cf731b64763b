#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# (initialize) copied every AAR to target/aar/<groupId>.<artifactId>.aar (compile
# scope) and target/aar-test/ (test scope). Args: basedir, build dir, framework-res.apk
#  0. unzips each AAR into target/aar[-test]/<groupId>.<artifactId>/
#  1. puts the AARs' classes.jar (+ libs/*.jar) contents on the class path
#     (main AARs -> target/classes, test-only AARs -> target/test-classes)
#  2. runs aapt: R.java for the app + every AAR package, and the resources apk
#  3. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASEDIR=$1; TARGET=$2; ANDROID_JAR=$3
AAR_DIR=$TARGET/aar; AAR_TEST_DIR=$TARGET/aar-test
R_DIR=$TARGET/generated-sources/r
RES_APK=$TARGET/android/resources.ap_
mkdir -p "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$R_DIR" "$TARGET/android"

# maven-dependency-plugin copied the .aar files into target/aar and target/aar-test
# (unpack-dependencies fails: "No such archiver: 'aar'"); unzip each into a folder
for f in "$AAR_DIR"/*.aar "$AAR_TEST_DIR"/*.aar; do
  [ -f "$f" ] || continue
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
done

extract() { # dest aar-dirs...
  local dest=$1; shift
  for d in "$@"; do
    [ -d "$d" ] || continue
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      # skip META-INF (*.version files). unzip exits 11 ("no files matched") when
      # -x matches nothing or excludes everything (support-v4's classes.jar holds
      # only META-INF), so list the entries first.
      entries=$(unzip -Z1 "$j")
      if ! grep -qv '^META-INF/' <<<"$entries"; then continue; fi
      if grep -q '^META-INF/' <<<"$entries"; then
        unzip -qo "$j" -d "$dest" -x 'META-INF/*'
      else
        unzip -qo "$j" -d "$dest"
      fi
    done
  done
  return 0
}
extract "$TARGET/classes" "$AAR_DIR"/*/
extract "$TARGET/test-classes" "$AAR_TEST_DIR"/*/

# -S: app res first (wins), then each AAR's res; --extra-packages: each AAR's package.
# aapt v1 with several -S: the first definition of a resource wins, silently (no duplicate
# error). Library folders come in glob (alphabetical groupId.artifactId) order, not Gradle's
# dependency order; with the full third-party set the only cross-library duplicates are
# identical (design/viewpagerindicator strokeColor+strokeWidth attrs, appcompat/design attrs,
# support colors) plus string app_name (ultimaterecyclerview, bugly), which the app's own
# app_name overrides. Re-check with a new library: `aapt dump --values resources`.
RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done
# one package may come from two AARs (android.support.graphics.drawable: support-vector-drawable
# and animated-vector-drawable); list each once
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

ASSETS_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS_ARGS=(-A "$BASEDIR/src/main/assets")

rm -f "$RES_APK"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSETS_ARGS[@]}" \
  -I "$ANDROID_JAR" \
  -J "$R_DIR" \
  --extra-packages "$EXTRA" \
  -F "$RES_APK"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$RES_APK
android_custom_package=com.nortatia.lumbarvertebra
PROPS
