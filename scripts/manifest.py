# Merges the <application> entries of the Android libraries' manifests (target/aar/*/AndroidManifest.xml) into the
# app's manifest, as Android's manifest merger does, for Robolectric: writes target/AndroidManifest.xml.
import glob, re
app = open('src/main/AndroidManifest.xml', encoding='utf-8').read()
entries, meta = [], {}
for f in sorted(glob.glob('target/aar/*/AndroidManifest.xml')):
    m = re.search(r'<application[^>]*?(?:/>|>(.*?)</application>)', open(f, encoding='utf-8').read(), re.S)
    body = (m.group(1) or '') if m else ''
    body = re.sub(r'<!--.*?-->', '', body, flags=re.S).replace('${applicationId}', 'com.fenmeria')
    body = re.sub(r'\s+tools:\w+="[^"]*"', '', body)
    for e in re.finditer(r'<(provider|service|receiver|activity|meta-data)\b[^>]*?(?:/>|>.*?</\1>)', body, re.S):
        text = e.group(0)
        name = re.search(r'android:name="([^"]+)"', text).group(1)
        if 'android:name="%s"' % name in app:
            continue
        if name == 'com.google.firebase.components.ComponentDiscoveryService':
            for x in re.findall(r'<meta-data[^>]*?/>', text):
                meta[x] = 1
            continue
        if all(name not in x for x in entries):
            entries.append(text)
if meta:
    entries.append('<service android:name="com.google.firebase.components.ComponentDiscoveryService" android:exported="false">'
                   + ''.join(meta) + '</service>')
open('target/AndroidManifest.xml', 'w', encoding='utf-8').write(app.replace('</application>', '\n'.join(entries) + '\n</application>'))
