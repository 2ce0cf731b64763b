#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-test-resources. Args: basedir, build dir.
# Makes the certificate of the app's server stand-in (stubs/server): target/server.p12, with a
# subjectAltName for every name in stubs/server/hosts. The stand-in serves it and the tests' JVM
# trusts it (-Djavax.net.ssl.trustStore in surefire's argLine).
set -euo pipefail
HOSTS=$1/stubs/server/hosts; P12=$2/server.p12
[ -f "$P12" ] && [ "$P12" -nt "$HOSTS" ] && exit 0
SAN=$(awk '!/^#/ && NF>1 {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' "$HOSTS")
rm -f "$P12"; mkdir -p "$2"
keytool -genkeypair -alias appserver -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext "SAN=$SAN" -keystore "$P12" -storetype PKCS12 -storepass appserver -keypass appserver
