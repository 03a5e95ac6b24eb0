#!/bin/bash
# One command for the program:
#   ./run.sh test    builds everything and runs every test (starts MariaDB, memcached and Solr first)
#   ./run.sh start   builds, starts the services, then the host (JBoss stand-in) in the foreground
# Everything listens on loopback only.
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$(pwd)
WORK=${TORDAREN_WORK:-$ROOT/target/run}
mkdir -p "$WORK"

SOLR_PORT=8983
SOLR_URL=http://127.0.0.1:$SOLR_PORT/solr/tordaren
HTTP_PORT=${HOST_HTTP_PORT:-8080}

start_mariadb() {
  if ! mysqladmin ping -h 127.0.0.1 --silent 2>/dev/null; then
    (service mariadb start || service mysql start) >/dev/null 2>&1 || (mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
    for i in $(seq 1 60); do mysqladmin ping -h 127.0.0.1 --silent 2>/dev/null && break; sleep 1; done
  fi
  if [ "${1:-}" = fresh ] || ! mysql -u root -e 'use tordaren_author' 2>/dev/null; then
    for db in tordaren_author tordaren_staging tordaren_cms tordaren_eol; do mysql -u root -e "DROP DATABASE IF EXISTS $db"; done
    mysql -u root < 001_tordaren/src/main/resources/schema.sql
  fi
}

start_memcached() {
  if ! (exec 3<>/dev/tcp/127.0.0.1/11211) 2>/dev/null; then
    memcached -d -u root -l 127.0.0.1 -p 11211 -m 64
    sleep 1
  fi
}

build() {
  mvn -B -q -DskipTests install
  # run classpaths of the Solr launcher and of the host with the program (a test dependency)
  mvn -B -q -pl stubs/solr,001_tordaren dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/run.classpath
}

start_solr() {
  if ! curl -sf "$SOLR_URL/admin/ping?wt=xml" >/dev/null 2>&1; then
    java -Dsolr.port=$SOLR_PORT -Dsolr.home.dir="$WORK/solr" \
      -cp "stubs/solr/target/classes:$(cat stubs/solr/target/run.classpath)" com.tordaren.stubs.solr.SolrLauncher \
      > "$WORK/solr.log" 2>&1 &
    for i in $(seq 1 90); do curl -sf "$SOLR_URL/admin/ping?wt=xml" >/dev/null 2>&1 && break; sleep 1; done
  fi
}

services() {
  start_mariadb "${1:-}"
  start_memcached
  start_solr
  if [ "${1:-}" = fresh ]; then
    # a fresh database numbers its rows anew: drop what the cache and the index still hold
    (exec 3<>/dev/tcp/127.0.0.1/11211; printf 'flush_all\r\n' >&3; head -c 4 <&3 >/dev/null)
    curl -sf -H 'Content-Type: text/xml' --data-binary '<delete><query>*:*</query></delete>' "$SOLR_URL/update?commit=true" >/dev/null
  fi
  mkdir -p /www/www.site-b.example/siteImages
}

case "${1:-}" in
  test)
    build
    services fresh
    mvn -B install
    ;;
  start)
    build
    services
    exec java --add-opens java.base/java.lang=ALL-UNNAMED \
      -Djava.rmi.server.hostname=127.0.0.1 \
      -Dsolr.service.url=$SOLR_URL -Dsolr.service.hosts=$SOLR_URL \
      -Dcom.tordaren.online.grille.cache.PreCacheHosts=127.0.0.1:$HTTP_PORT \
      -Dcom.tordaren.online.grille.BreakingNewsEmail.TemplateId=${BREAKING_NEWS_TEMPLATE_ID:-1} \
      -Dcom.tordaren.online.grille.BreakingNewsEmail.ListId=${BREAKING_NEWS_LIST_ID:-1} \
      -Dhost.http.port=$HTTP_PORT -Dhost.webapp=001_tordaren/src/main/webapp -Dhost.jcr.home="$WORK/jcr" \
      -cp "001_tordaren/target/classes:$(cat 001_tordaren/target/run.classpath)" com.tordaren.host.Host
    ;;
  *)
    echo "usage: $0 test|start" >&2; exit 2 ;;
esac
