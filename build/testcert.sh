#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-test-resources): a fresh self-signed TLS certificate for
# the local HTTPS test server, with every host name of stubs/hosts as SANs, and a trust store holding it.
#   target/tls/server.p12      key + certificate, for com.sun.net.httpserver.HttpsServer (test code)
#   target/tls/truststore.p12  the certificate alone; surefire's argLine names it in -Djavax.net.ssl.trustStore
set -euo pipefail
B=$(cd "${1:-.}" && pwd)
D=$B/target/tls
PASS=changeit
SAN=$(awk '$2 ~ /\.example$/ { printf "%sdns:%s", (n++ ? "," : ""), $2 }' "$B/stubs/hosts")
rm -rf "$D" && mkdir -p "$D"
keytool -genkeypair -noprompt -alias server -keyalg RSA -keysize 2048 -validity 30 \
  -dname "CN=www.sportsapp.example" -ext "SAN=$SAN" \
  -storetype PKCS12 -keystore "$D/server.p12" -storepass "$PASS" -keypass "$PASS"
keytool -exportcert -rfc -alias server -keystore "$D/server.p12" -storepass "$PASS" -file "$D/server.pem"
keytool -importcert -noprompt -alias server -file "$D/server.pem" \
  -storetype PKCS12 -keystore "$D/truststore.p12" -storepass "$PASS" >/dev/null
echo "test certificate: $D/server.p12 (SAN $SAN), trust store: $D/truststore.p12"
