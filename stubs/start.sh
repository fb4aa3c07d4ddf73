#!/usr/bin/env bash
# Starts the stand-ins on this machine: makes a self-signed certificate for every host name in
# stubs/hosts and a Java trust store holding it, writes run/hosts (the names mapped to STUB_ADDR,
# 127.0.0.1 unless set), then starts the MQTT broker (Debian's mosquitto) on STUB_ADDR:1883 and the
# cloud stand-in on STUB_ADDR:443, and the lamp stand-in on the broker. Run as root (port 443). `stubs/start.sh stop` stops them.
set -e
cd "$(dirname "$0")"
mkdir -p run
for p in run/*.pid; do
  [ -f "$p" ] || continue
  pid=$(cat "$p"); rm -f "$p"; kill "$pid" 2>/dev/null || continue
  for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
done
[ "$1" = stop ] && exit 0
addr=${STUB_ADDR:-127.0.0.1}
sed "s/^127\.0\.0\.1 /$addr /" hosts > run/hosts
if [ ! -f run/truststore.jks ] || [ hosts -nt run/truststore.jks ]; then
  rm -f run/truststore.jks
  san=$(awk '{for (i = 2; i <= NF; i++) printf "%sDNS:%s", (n++ ? "," : ""), $i}' hosts)
  openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj /CN=stand-in -addext "subjectAltName=$san" \
    -keyout run/key.pem -out run/cert.pem 2>/dev/null
  keytool -importcert -noprompt -alias stand-in -file run/cert.pem -keystore run/truststore.jks -storepass changeit 2>/dev/null
fi
printf 'listener 1883 %s\nallow_anonymous true\n' "$addr" > run/mosquitto.conf
mosquitto -c run/mosquitto.conf > run/mosquitto.log 2>&1 &
echo $! > run/mosquitto.pid
python3 cloud.py "$addr" run/cert.pem run/key.pem > run/cloud.log 2>&1 &
echo $! > run/cloud.pid
python3 lamp.py "$addr" > run/lamp.log 2>&1 &
echo $! > run/lamp.pid
for i in $(seq 50); do grep -q listening run/cloud.log && grep -q listening run/lamp.log && exit 0; sleep 0.1; done
cat run/cloud.log run/lamp.log; exit 1
