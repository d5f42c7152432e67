// Garlanex backend stand-in, replacing the hosted Parse backend: Parse Server 9 on PostgreSQL with the
// app's cloud code (cloud/main.js, which also stands in for MangoPay), plus stand-ins for push delivery,
// Facebook/Twitter sign-in and MangoPay's 3-D Secure pages. Started by start.sh on 127.0.0.1:1337/parse;
// the Facebook/Twitter profile pictures are served with TLS on 127.0.0.1:1338 (the app fetches them over https).
process.env.PARSE_SERVER_LOGS_FOLDER = 'null'; // log to the console only (start.sh sends it to server.log)
const fs = require('fs');
const https = require('https');
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const APP_ID = 'garlanex', CLIENT_KEY = 'garlanex-client-key', MASTER_KEY = 'garlanex-master-key';
const BASE = 'http://127.0.0.1:1337';
const PICTURES = 'https://127.0.0.1:1338';
// The app's web view intercepts this prefix and hands the URL to Secure3DApi (see Secure3DWebViewActivity).
const SECURE3D_RETURN = 'https://www.payments-host.example/CloudCode/public/redirect.php';

// Push delivery stand-in: no device host is reachable here, so every installation counts as reached.
// parse-server keeps the record in _PushStatus (query, payload, status, numSent).
const pushAdapter = {
  getValidPushTypes: () => ['android', 'ios'],
  send: async (body, installations) => {
    console.log(`push ${JSON.stringify(body.data)} to ${installations.map(i => i.installationId).join(',')}`);
    return installations.map(i => ({ transmitted: true, device: { deviceType: i.deviceType, deviceToken: i.deviceToken } }));
  },
};

// Sign-in stand-in: accepts the Facebook/Twitter stand-ins' authData (an "id" plus tokens) without
// calling either site. "oauth2: true" keeps parse-server's built-in Facebook/Twitter adapters (and their
// pre-login checks against those sites) out; the module below does the whole check.
const signIn = {
  oauth2: true,
  module: {
    validateAuthData: async authData => {
      if (!authData || !authData.id) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'authData has no id');
    },
    validateAppId: async () => {},
    validateOptions: () => {},
  },
};

(async () => {
  const api = new ParseServer({
    databaseURI: 'postgres://garlanex:garlanex@127.0.0.1:5432/garlanex',
    appId: APP_ID,
    clientKey: CLIENT_KEY,
    masterKey: MASTER_KEY,
    serverURL: `${BASE}/parse`,
    cloud: path.join(__dirname, 'cloud/main.js'),
    allowClientClassCreation: true,
    enforcePrivateUsers: false, // housemates read each other's _User rows
    filesAdapter: new FSFilesAdapter(),
    push: { adapter: pushAdapter },
    auth: { facebook: signIn, twitter: signIn },
  });
  await api.start();
  // Postgres keeps a Bytes field (the avatar, _User.profilePicture) as jsonb, but parse-server writes one
  // only on create and refuses updates ("Postgres doesn't support update"): an update writes the same jsonb.
  const db = api.config.databaseController.adapter;
  const updateObjects = db.updateObjectsByQuery.bind(db);
  db.updateObjectsByQuery = (className, schema, query, update, session) => {
    const bytes = Object.keys(update).filter(k => update[k] && update[k].__type === 'Bytes');
    const fields = Object.assign({}, schema.fields, ...bytes.map(k => ({ [k]: { type: 'Object' } })));
    return updateObjects(className, Object.assign({}, schema, { fields }), query, update, session);
  };
  const mango = require('./cloud/main'); // the module parse-server has just loaded as cloud code

  const app = express();
  // The hosted service let the app push with its client key; stock Parse Server wants the master key.
  app.post('/parse/push', (req, res, next) => {
    if (req.get('X-Parse-Application-Id') === APP_ID && req.get('X-Parse-Client-Key') === CLIENT_KEY) {
      req.headers['x-parse-master-key'] = MASTER_KEY;
    }
    next();
  });
  app.use('/parse', api.app);

  // MangoPay's 3-D Secure page: the check passes at once and returns to the app's intercepted URL.
  app.get('/3ds/:id', (req, res) => {
    const url = `${SECURE3D_RETURN}?transactionId=${encodeURIComponent(req.params.id)}`;
    res.type('html').send(`<!doctype html><title>3-D Secure</title><meta http-equiv="refresh" content="0;url=${url}">` +
      `<p>3-D Secure check passed. <a href="${url}">Continue</a></p>`);
  });
  // The return endpoint the app's Secure3DApi calls: completes the pending payment.
  app.get('/CloudCode/public/redirect.php', async (req, res) => {
    try {
      const payment = await mango.completeSecure3D(String(req.query.transactionId));
      res.json({ Id: payment.id, Status: payment.get('Status'), ResultMessage: payment.get('ResultMessage') || 'Success' });
    } catch (e) {
      res.status(404).json({ ResultMessage: 'Unknown or already completed transaction' });
    }
  });

  // The user signed in with that site's id (authData.<site>.id), if any.
  const userBySiteId = (site, id) =>
    new Parse.Query(Parse.User).equalTo(`authData.${site}.id`, id).first({ useMasterKey: true });

  // Twitter's verify_credentials stand-in: answers for the user whose token the Twitter stand-in signed
  // with (the token starts with the Twitter id). The picture is served by the picture host below.
  app.get('/twitter/1.1/account/verify_credentials.json', async (req, res) => {
    const id = /oauth_token="(\d+)-/.exec(req.get('Authorization') || '');
    const user = id && await userBySiteId('twitter', id[1]);
    if (!user) return res.status(401).json({ errors: [{ message: 'Could not authenticate you.' }] });
    res.json({ id_str: id[1], name: user.get('authData').twitter.screen_name,
      profile_image_url_https: `${PICTURES}/twitter/profile_images/${id[1]}.jpg` });
  });

  // Profile picture host (Facebook Graph's and Twitter's): a placeholder picture for a user the backend
  // knows by that site's id. TLS with tls/ (a certificate for 127.0.0.1 only; the tests trust it).
  const pictures = express();
  const picture = site => async (req, res) => {
    if (!await userBySiteId(site, req.params.id)) return res.sendStatus(404);
    res.sendFile(path.join(__dirname, 'picture.png'));
  };
  pictures.get('/facebook/:id/picture', picture('facebook'));
  pictures.get('/twitter/profile_images/:id.jpg', picture('twitter'));
  const tls = { key: fs.readFileSync(path.join(__dirname, 'tls/key.pem')), cert: fs.readFileSync(path.join(__dirname, 'tls/cert.pem')) };

  await mango.seed(); // after mounting api.app, which routes the server's own Parse calls in-process
  https.createServer(tls, pictures).listen(1338, '127.0.0.1', () =>
    app.listen(1337, '127.0.0.1', () => console.log(`Garlanex backend stand-in on ${BASE}/parse, pictures on ${PICTURES}`)));
})().catch(e => {
  console.error(e);
  process.exit(1);
});
