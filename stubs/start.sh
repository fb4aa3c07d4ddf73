#!/usr/bin/env bash
# Starts the stand-ins on this machine: makes a self-signed certificate for every host name in
# stubs/hosts and a Java trust store holding it (stubs/run/), then starts the cloud stand-in on
# 127.0.0.1:443. Run as root (port 443). `stubs/start.sh stop` stops them.
set -e
cd "$(dirname "$0")"
mkdir -p run
if [ "$1" = stop ]; then
  for p in run/*.pid; do [ -f "$p" ] && kill "$(cat "$p")" 2>/dev/null; rm -f "$p"; done
  exit 0
fi
if [ ! -f run/truststore.jks ]; then
  san=$(awk '{for (i = 2; i <= NF; i++) printf "%sDNS:%s", (n++ ? "," : ""), $i}' hosts)
  openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj /CN=stand-in -addext "subjectAltName=$san" \
    -keyout run/key.pem -out run/cert.pem 2>/dev/null
  keytool -importcert -noprompt -alias stand-in -file run/cert.pem -keystore run/truststore.jks -storepass changeit >/dev/null
fi
[ -f run/cloud.pid ] && kill "$(cat run/cloud.pid)" 2>/dev/null || true
python3 cloud.py run/cert.pem run/key.pem > run/cloud.log 2>&1 &
echo $! > run/cloud.pid
for i in $(seq 50); do grep -q listening run/cloud.log && exit 0; sleep 0.1; done
cat run/cloud.log; exit 1
