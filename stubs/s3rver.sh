#!/bin/bash
# Starts the S3 stand-in, s3rver from npm, in the background on 127.0.0.1:4568 over TLS with one
# bucket (default backend), unless it runs already, and returns once it listens. It makes its
# self-signed certificate and the JVM trust store holding it when they are missing.
cd "$(dirname "$0")"
up() { (exec 3<>/dev/tcp/127.0.0.1/4568) 2>/dev/null; }
up && exit 0
mkdir -p tls data
[ -f tls/cert.pem ] || openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=127.0.0.1 \
  -addext subjectAltName=IP:127.0.0.1 -keyout tls/key.pem -out tls/cert.pem 2>/dev/null
[ -f tls/trust.p12 ] || keytool -importcert -noprompt -alias s3rver -file tls/cert.pem \
  -keystore tls/trust.p12 -storepass s3rver
node_modules/.bin/s3rver -d data -a 127.0.0.1 -p 4568 --key tls/key.pem --cert tls/cert.pem \
  --configure-bucket "${1:-backend}" > data/s3rver.log 2>&1 &
for i in $(seq 30); do up && exit 0; sleep 1; done
exit 1
