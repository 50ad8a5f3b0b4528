#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run by exec-maven-plugin in process-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars onto the class path,
# compiles the app's and the libraries' resources with Debian's aapt into target/resources.ap_,
# and compiles the R classes with javac into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
AARS=$T/aars; UNPACKED=$T/aar; GEN=$T/gen; SHIM=$T/shim
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
STAMP=$T/android.stamp

if [ -f "$STAMP" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$AARS" build -newer "$STAMP" | head -1)" ]; then
  exit 0
fi
rm -rf "$UNPACKED" "$GEN" "$SHIM"
mkdir -p "$T/classes" "$T/test-classes" "$UNPACKED" "$GEN" "$SHIM/res/values"

resdirs=() packages=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$UNPACKED/$name
  unzip -qo "$aar" -d "$dir"
  dest=$T/classes
  case "$name" in androidx.test.*) dest=$T/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ -d "$dir/res" ]; then
    # aapt 10 reads neither <id name=".."/>, format on android: attrs, nor @id/ before its +id.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[^/>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#\(<attr [^>]*name="android:[^"]*"[^>]*\) format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" \(name="android:\)#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    resdirs+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

# Framework attributes newer than Debian's framework-res (API 29), as a one-file "android" package.
cat > "$SHIM/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$SHIM/res/values/public.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <attr name="foregroundServiceType"><flag name="shortService" value="0x800"/></attr>
    <public type="attr" name="lStar" id="0x01010647"/>
    <public type="attr" name="foregroundServiceType" id="0x01010599"/>
</resources>
XML
aapt package -f -x -M "$SHIM/AndroidManifest.xml" -S "$SHIM/res" -F "$SHIM/shim.apk"

# Its warnings on entries API 29's framework lacks are dropped.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$SHIM/shim.apk" -I "$FRAMEWORK" \
  -S src/main/res "${resdirs[@]}" -J "$GEN" -F "$T/resources.ap_" 2>&1 | { grep -v 'ResourceType W' || true; }

# Library R classes extend the app's, whose nested classes are made non-final for that.
APP_R=$GEN/com/dordero/gallery/R.java
sed -i 's/public static final class/public static class/' "$APP_R"
nested=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$pkg" = com.dordero.gallery ] && continue
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for n in $nested; do echo "    public static class $n extends com.dordero.gallery.R.$n {}"; done
    echo "}"
  } > "$out"
done
javac -nowarn -d "$T/classes" $(find "$GEN" -name '*.java')

mkdir -p "$T/test-classes/com/android/tools"
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
touch "$STAMP"
