#!/bin/bash
# Compiles the app's resources and those of every AAR with Debian's aapt 1 (app res first, so it wins),
# writes the R classes of the app and of each AAR package, and the resource APK Robolectric loads.
set -e
root="$1"; out="$2"
libs="$root/android-libs/target/aars"
args=(); pkgs=()
for d in "$libs"/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$root/src/main/res" "${args[@]}" "${assets[@]}" \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
