#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs' classes into target/classes,
# gathers their res folders, and has aapt make R and the resource package (.ap_) that Robolectric loads.
set -euo pipefail
target="$1"; framework="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
classes="$target/classes"; aars="$target/aars"; gen="$target/generated-sources/r"
mkdir -p "$classes" "$aars" "$gen" "$target/test-deps/classes"
res_args=(); packages=()
# unzip exits 11 when a jar has no META-INF to leave out.
unpack() { unzip -qo "$1" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
for f in "$target"/deps/*; do
  name="$(basename "$f")"
  case "$name" in
    *.aar)
      dir="$aars/${name%.aar}"
      if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$f" -d "$dir"; fi
      [ -f "$dir/classes.jar" ] && unpack "$dir/classes.jar" "$classes"
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
      fi ;;
    *.jar) unpack "$f" "$classes" ;;
  esac
done
for f in "$target"/test-deps/*.aar; do
  [ -e "$f" ] || continue
  dir="$aars/test-$(basename "${f%.aar}")"
  mkdir -p "$dir" && unzip -qo "$f" -d "$dir"
  [ -f "$dir/classes.jar" ] && unpack "$dir/classes.jar" "$target/test-deps/classes"
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -J "$gen" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I "$framework" -F "$target/wvn.ap_"
