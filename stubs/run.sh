#!/usr/bin/env bash
# Starts the app's outside services on this machine: PostgreSQL, and server.js (the real
# parse-server plus the web-service stand-in) on 127.0.0.1:8099; waits until both answer, then
# seeds Parse with data/parse.json. Installs what they need first. "run.sh stop" ends them.
set -euo pipefail
cd "$(dirname "$0")"
port=${STUBS_PORT:-8099}

stop() {
  if [ -f server.pid ]; then
    kill "$(cat server.pid)" 2>/dev/null || true
    rm -f server.pid
  fi
}
stop
[ "${1:-start}" = stop ] && exit 0

if ! command -v pg_ctlcluster >/dev/null; then
  apt-get update -q && apt-get install -y -q postgresql
fi
pg_lsclusters -h | while read -r version cluster _; do
  pg_ctlcluster "$version" "$cluster" start 2>/dev/null || true
done
in_pg() { su postgres -c "psql -tAc \"$1\""; }
[ "$(in_pg "SELECT 1 FROM pg_roles WHERE rolname='lorvara'")" = 1 ] ||
  in_pg "CREATE ROLE lorvara LOGIN PASSWORD 'lorvara'"
[ "$(in_pg "SELECT 1 FROM pg_database WHERE datname='lorvara'")" = 1 ] ||
  in_pg "CREATE DATABASE lorvara OWNER lorvara"

[ -d node_modules ] || npm ci --no-audit --no-fund

STUBS_PORT=$port nohup node server.js > server.log 2>&1 &
echo $! > server.pid
for _ in $(seq 1 120); do
  if curl -sf "http://127.0.0.1:$port/parse/health" >/dev/null &&
     curl -sf "http://127.0.0.1:$port/api/getcurrentgroup/bl2" >/dev/null; then
    STUBS_PORT=$port node seed.js
    exit 0
  fi
  kill -0 "$(cat server.pid)" 2>/dev/null || break
  sleep 1
done
echo "the stand-ins did not come up:" >&2
cat server.log >&2
exit 1
