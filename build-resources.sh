#!/usr/bin/env bash
# Unpacks the AARs, then has aapt write R.java for every R package that the sources use
# (one R) and the resource APK that Robolectric reads.
# Usage: build-resources.sh BUILD_DIR FRAMEWORK_RES_APK
set -e
out=$1
framework=$2
cd "$(dirname "$0")"

# each AAR into aars/NAME, its resources made readable for aapt 1 (API 29): <item type="id">,
# no API 31+ attribute (lStar) or folder, no format on android: attributes, fraction dimens as
# items, ids referenced before their layout defines them, macros inlined
for f in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$f" .aar)"
  [ -f "$d/.patched" ] && continue
  rm -rf "$d"
  python3 -m zipfile -e "$f" "$d"
  if [ -d "$d/res" ]; then
    rm -rf "$d"/res/*-v3[0-9]*
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' \
      -e 's#<attr format="[a-z|]+" name="(android:[A-Za-z]+)"\s*/>#<attr name="\1"/>#g' \
      -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#' {} +
    find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    python3 - "$d/res" <<'PY'
import pathlib, re, sys
files = list(pathlib.Path(sys.argv[1]).rglob('*.xml'))
macros = {}
for f in files:
    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read_text()))
for f in files:
    t = f.read_text()
    n = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
    n = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], n)
    if n != t:
        f.write_text(n)
PY
  fi
  touch "$d/.patched"
done

# the AARs whose resources aapt 1 can't read: play-services-auth
res_args=()
packages=()
for d in "$out"/aars/*/; do
  name=$(basename "$d")
  case $name in play-services-auth|monitor|espresso-idling-resource) continue ;; esac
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
# androidx.core's colour lists read android:lStar (left out above): its own lStar's index stands in
grep -q ColorStateListItem_android_lStar "$out/generated-sources/r/androidx/core/R.java" || sed -i -E 's#^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' "$out/generated-sources/r/androidx/core/R.java"
cp src/main/AndroidManifest.xml "$out/AndroidManifest.xml"
