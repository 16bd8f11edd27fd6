#!/usr/bin/env bash
# Usage: aar-prep.sh TARGET_DIR FRAMEWORK_RES_APK  (run from the project base dir)
# Inputs : TARGET/aar-main.txt, TARGET/aar-all.txt  (':'-separated AAR paths, Maven class path order)
# Outputs: TARGET/aar/<name>/            unpacked AARs
#          TARGET/classes/               classes.jar (+ libs/*.jar) of compile-scope AARs
#          TARGET/test-classes/          classes.jar of test-only AARs (androidx.test:monitor, ...)
#          TARGET/generated-sources/r/   R.java for the app package and every library package
#          TARGET/resources.ap_          resource apk (resources.arsc + compiled xml) for Robolectric
set -euo pipefail
T=$1
FW=$2
BASE=$(pwd)
MANIFEST=$BASE/src/main/AndroidManifest.xml

IFS=':' read -r -a MAIN <<< "$(cat "$T/aar-main.txt")"
IFS=':' read -r -a ALL <<< "$(cat "$T/aar-all.txt")"

mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# Make a res/ tree that aapt2 takes acceptable to aapt v1 (edits in place):
#  <id name="x"/>                               -> <item type="id" name="x"/>        (values)
#  <attr format="float" name="android:alpha"/>  -> <attr name="android:alpha"/>      (styleables)
#  "@id/x" used before "@+id/x" in a layout     -> "@+id/x"  (aapt v1 has no forward refs)
fix_res() {
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
}

is_main() { local x; for x in "${MAIN[@]}"; do [ "$x" = "$1" ] && return 0; done; return 1; }

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for aar in "${ALL[@]}"; do
  [ -n "$aar" ] || continue
  # unique dir name: group-last-dir_artifact_version
  name=$(echo "$aar" | awk -F/ '{print $(NF-3)"_"$(NF-2)"_"$(NF-1)}')
  d="$T/aar/$name"
  if is_main "$aar"; then dest="$T/classes"; else dest="$T/test-classes"; fi
  stamp="$dest/META-INF/aar-extracted/$name"   # gone when the classes dir is wiped
  if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || true
    done
    [ -d "$d/res" ] && fix_res "$d/res"
    mkdir -p "$(dirname "$stamp")"; touch "$stamp"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  # an R class for every library package that has resources (R.txt non-empty)
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | awk '!seen[$0]++' | paste -sd: -)

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FW" \
  "${RES_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
