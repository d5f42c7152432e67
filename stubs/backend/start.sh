#!/usr/bin/env bash
# Starts the Garlanex backend stand-in (replaces the hosted Parse backend): Debian's PostgreSQL 15 and
# Parse Server with the app's cloud code on http://127.0.0.1:1337/parse. Safe to run again: exits 0 when
# the server already answers. Run as root (CI is). Log: stubs/backend/server.log.
set -euo pipefail
cd "$(dirname "$0")"
HEALTH=http://127.0.0.1:1337/parse/health
curl -sf "$HEALTH" >/dev/null && exit 0

command -v pg_ctlcluster >/dev/null || { apt-get update -qq && apt-get install -y -qq postgresql; }
pg_isready -q -h 127.0.0.1 || pg_ctlcluster 15 main start || service postgresql start
for _ in $(seq 30); do pg_isready -q -h 127.0.0.1 && break; sleep 1; done

(cd / && runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 -v name=garlanex -v password=garlanex) <<'SQL'
SELECT NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'name') AS missing \gset
\if :missing
CREATE ROLE :"name" LOGIN PASSWORD :'password';
\endif
SELECT NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'name') AS missing \gset
\if :missing
CREATE DATABASE :"name" OWNER :"name";
\endif
SQL

[ -d node_modules ] || npm ci --no-audit --no-fund
setsid nohup node server.js >>server.log 2>&1 </dev/null &
PID=$!
for _ in $(seq 90); do
  curl -sf "$HEALTH" >/dev/null && exit 0
  kill -0 "$PID" 2>/dev/null || break
  sleep 1
done
echo "backend did not start; see $PWD/server.log" >&2
grep -v DeprecationWarning server.log | tail -n 30 >&2
exit 1
