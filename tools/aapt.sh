#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their classes on the
# class path (target/classes, test-only ones in target/test-classes) and runs Debian's aapt over
# the app's resources and theirs: R sources in target/generated-sources/r, the resources package
# that Robolectric loads in target/resources.ap_.
set -euo pipefail
target=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
aar="$target/aar"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=(com.unittools.unlockwebsite com.wang.avi)
for f in "$aar"/*.aar; do
  name=$(basename "$f" .aar)
  dir="$aar/$name"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$f" -d "$dir"; }
  out="$target/classes"
  [ "$name" = test-monitor ] && out="$target/test-classes"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
  [ "$name" = test-monitor ] && continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
# aapt v1 refuses an <attr> whose format is defined twice across libraries: keep the first
# definition and turn later ones into plain references.
python3 - "${res_args[@]}" <<'PY'
import glob, re, sys
seen = set()
def fix(m):
    tag = m.group(0)
    name = re.search(r'name="([^"]+)"', tag).group(1)
    if 'format=' not in tag and '<enum' not in tag and '<flag' not in tag:
        return tag
    if name in seen:
        return '<attr name="%s"/>' % name
    seen.add(name)
    return tag
for d in [a for a in sys.argv[1:] if a != '-S']:
    for path in sorted(glob.glob(d + '/values*/*.xml')):
        text = open(path, encoding='utf-8').read()
        new = re.sub(r'<attr\b[^>]*/>|<attr\b[^>]*[^/]>.*?</attr>', fix, text, flags=re.S)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)
PY
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
