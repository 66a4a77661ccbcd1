#!/usr/bin/env bash
# Unpacks the AARs, then has aapt write R.java for every R package that the sources use
# (one R) and the resource APK that Robolectric reads.
# Usage: build-resources.sh BUILD_DIR FRAMEWORK_RES_APK
set -e
out=$1
framework=$2
cd "$(dirname "$0")"

# each AAR into aars/NAME; aapt 1 wants <item type="id"> and knows no API 31 attribute (lStar)
for f in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$f" .aar)"
  [ -d "$d" ] && continue
  python3 -m zipfile -e "$f" "$d"
  [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
    's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; /android:lStar/d' {} +
done

# the AARs whose resources aapt 1 can't read: material (macros), constraintlayout, play-services-auth
res_args=()
packages=()
for d in "$out"/aars/*/; do
  name=$(basename "$d")
  case $name in material|constraintlayout|play-services-auth|monitor|espresso-idling-resource) continue ;; esac
  [ -d "$d/res" ] || continue
  res_args+=(-S "$d/res")
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done

# the R packages that the sources import or name
packages+=($(grep -rhoE '^import [a-zA-Z0-9_.]+\.R(\.[a-z]+)?;?\s*$' src/main/java | sed -E 's/^import //; s/;?\s*$//; s/\.R(\.[a-z]+)?$//'))
packages+=($(grep -rhoE '\b[a-z][a-zA-Z0-9_]*(\.[a-z][a-zA-Z0-9_]*)+\.R\.[a-z]+\.' src/main/java | sed -E 's/\.R\..*//'))
extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'io.tatotalk.app' | sort -u | paste -sd:)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" -I "$framework" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"
cp src/main/AndroidManifest.xml "$out/AndroidManifest.xml"
